/*
 * Serializable record of one article: public string fields, plus a numeric post_date and a sticky
 * flag that defaults to false. NewModel collects these records in lists.
 */
package com.nordarel.smart.city.model;

import java.io.Serializable;

public class ArticleModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String ID;
    public String post_title;

    public String post_url;
    public String post_logo;
    public String post_logo_;
    public String post_date_1;
    public String post_brief;
    public String post_author;


    public long post_date;

    public boolean sticky = false;
}
