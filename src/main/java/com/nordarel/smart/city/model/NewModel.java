/*
 * Holds two lists of ArticleModel, sticky_list and news_list, with no behaviour.
 */
package com.nordarel.smart.city.model;

import java.util.List;

public class NewModel {

    public List<ArticleModel> sticky_list;

    public List<ArticleModel> news_list;
}
