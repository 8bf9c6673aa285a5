package com.telvelin.mp.model.bean;

import java.util.List;

/**
 * 市. In Java so that sub keeps a platform type: the callers index it and also null-check it, and
 * it stays null for a city that the server sends without districts.
 */
public class AddressAreaItemTwo {
    public String name = "";
    public String id = "";
    public List<AddressAreaItemThree> sub;
}
