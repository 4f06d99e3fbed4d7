/*
 * Lists three severity levels, whose ordinals run from WARNING first to HIDDEN last.
 */
package app.diagnostic

enum class Severity {
    WARNING,
    ERROR,
    HIDDEN
}
