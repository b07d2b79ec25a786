package com.cylarel.hexabuzzle;

/**
 * A store product as listed in res/raw/products. id is its 1-based position in that list.
 */
public class IProduct
{
    public int id;
    public String sku;
    public String title;
    public boolean consumable;
    public String type;
    public double price;
    public int amount;

    public IProduct( int id, String sku, String title, boolean consumable, String type, double price, int amount )
    {
        this.id = id;
        this.sku = sku;
        this.title = title;
        this.consumable = consumable;
        this.type = type;
        this.price = price;
        this.amount = amount;
    }
}
