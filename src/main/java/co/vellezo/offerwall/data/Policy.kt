package co.vellezo.offerwall.data

data class Policy(val content: String)
