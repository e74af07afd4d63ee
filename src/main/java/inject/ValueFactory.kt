/*
 * ValueFactory is another name for ValueProvider, a type with a single get method.
 */
package inject

typealias ValueFactory = ValueProvider
