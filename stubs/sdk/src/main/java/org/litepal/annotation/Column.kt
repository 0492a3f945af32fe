// Stand-in for LitePal (org.litepal.annotation.Column): marks a field as a unique column (one row per value) or
// leaves it out of the table.
package org.litepal.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Column(val unique: Boolean = false, val ignore: Boolean = false)
