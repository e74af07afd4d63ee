package common

/** Marks a class that is one of several adapters chosen by kind. */
interface Marker
