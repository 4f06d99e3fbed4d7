package app.net2

val UrlParts.format: String
    get() {
        val sb = StringBuilder()
        // Null parts become empty, e.g. no scheme gives "-host-/path".
        sb.append(scheme ?: "").append("-")
            .append(authority ?: "").append("-")
            .append(path2)
        return sb.toString()
    }
