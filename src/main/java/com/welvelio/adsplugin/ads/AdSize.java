/*
 * Plain mutable pair of integer width and height values.
 */
package com.welvelio.adsplugin.ads;

public class AdSize
{
    public int width;
    public int height;
}
