/*
 * FixedFactory is another name for InstanceHolder, which provides one fixed value.
 */
package inject

typealias FixedFactory = InstanceHolder
