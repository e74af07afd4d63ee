/*
 * FragmentsManager is another name for FragmentManagerImpl within the fragment package.
 */
package fragment

typealias FragmentsManager = FragmentManagerImpl
