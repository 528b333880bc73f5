package co.vellezo.offerwall.data

data class Tab(
    val name: String,
    val slug: String,
    val selected: Boolean
)
