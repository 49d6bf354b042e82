package uk.co.dalsanor.constructionskillsbase.bullets.data

/**
 * A question category, by its dataset name.
 */
data class Category(val name: String)
