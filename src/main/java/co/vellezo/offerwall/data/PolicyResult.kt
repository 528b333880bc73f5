package co.vellezo.offerwall.data

data class PolicyResult(val policy: Policy)
