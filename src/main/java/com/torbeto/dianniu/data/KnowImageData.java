/*
 * A type code with an image, its height and width, and text.
 */
package com.torbeto.dianniu.data;

/**
 * 知识库图片
 */
public class KnowImageData {
    public int type;
    public String image;
    public int imgHeight;
    public int imgWidth;
    public String content;
}
