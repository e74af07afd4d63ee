/*
 * Lets supply code name inject.ValueProvider as Supplier.
 */
package supply

typealias Supplier = inject.ValueProvider
