package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of card/getversioninfo: {productId}.
 */
public class PostVersionBean {

    /**
     * Names the product whose latest firmware card/getversioninfo returns.
     */
    private String productId;

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
