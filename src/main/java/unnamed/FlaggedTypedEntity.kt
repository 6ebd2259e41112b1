/*
 * Joins TypedEntity and Flagged under one shared T, adding no members of its own.
 */
package unnamed

interface FlaggedTypedEntity<T> : TypedEntity<T>, Flagged<T>
