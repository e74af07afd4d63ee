package transport

/** Marks a class that makes objects for the transport. */
interface ObjectFactory
