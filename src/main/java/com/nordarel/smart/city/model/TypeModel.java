/*
 * A pair of public string fields, id and name, with no behaviour.
 */
package com.nordarel.smart.city.model;

public class TypeModel {
    public String id;
    public String name;
}
