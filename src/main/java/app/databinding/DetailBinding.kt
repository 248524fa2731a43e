package app.databinding

/** The editor's binding, imported under this package by some callbacks. */
typealias DetailBinding = databinding.DetailBinding
