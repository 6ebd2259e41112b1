/*
 * Gives Entity a type parameter T without declaring any members that use it.
 */
package unnamed

interface TypedEntity<T> : Entity
