/*
 * Declares an empty generic marker interface whose type parameter T carries no members.
 */
package unnamed

interface Flagged<T>
