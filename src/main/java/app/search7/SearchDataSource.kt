package app.search7

import v4.BaseSource

interface SearchDataSource:BaseSource {
}
