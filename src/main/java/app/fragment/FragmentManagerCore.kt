/*
 * FragmentManagerCore is a second name for fragment.FragmentManagerImpl inside app.fragment.
 */
package app.fragment

typealias FragmentManagerCore = fragment.FragmentManagerImpl
