package app.search7

import op.BaseDataSource

interface SearchDataSource:BaseDataSource {
}
