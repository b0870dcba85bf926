/*
 * An enum of the article columns with their SQL type names; DataBaseMannager uses post_date's
 * constant name to find the one long-valued column and to order queries.
 */
package com.nordarel.smart.city.database;

public enum ArticleInfo {

    //对应的数据格式 NULL，INTEGER(整数型) ，TEXT（varchar） ，LONG(long)

    ID("ID","varchar"),
    post_author("post_author","varchar"),
    post_date("post_date","long"),
    post_title("post_title","varchar"),
    post_logo("post_logo","varchar"),
    post_brief("post_brief","varchar"),
    post_url("post_url","varchar")
    ;

    private String des = "";

    private String type = "varchar";

    private ArticleInfo(String des,String type)
    {
        this.des = des;

        this.type = type;
    }

    /**
     * Each des equals its constant's name, so getMsg and toString give the same column name.
     */
    public String getMsg()
    {
        return des;
    }

    public String getType()
    {
        return type;
    }
}
