/*
 * Holds a user's point totals, wished product and uid.
 */
package co.vellezo.offerwall.integration.points.data

class User {
    var totalPoints: Int = 0
    var currentPoints: Int = 0
    var wishedProduct: Product? = null
    var uid: String? = null
}
