/*
 * Wraps the single product returned by getProductDetail.
 */
package co.vellezo.offerwall.integration.points.data

data class ProductInfo(val product: Product)
