/*
 * Wraps the list of products returned by getProductList.
 */
package co.vellezo.offerwall.integration.points.data

data class ProductList(val products: List<Product>)
