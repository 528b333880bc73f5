/*
 * Lists the three backend environments the SDK can target.
 */
package co.vellezo.offerwall

enum class Server {
    Development,
    Staging,
    Production
}
