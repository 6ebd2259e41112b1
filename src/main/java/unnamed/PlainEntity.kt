/*
 * Marks an Entity that takes no type parameter and adds no members.
 */
package unnamed

interface PlainEntity : Entity
