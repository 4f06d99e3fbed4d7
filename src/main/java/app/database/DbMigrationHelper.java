package app.database;

import com.rallato.greendao.curd.MigrationHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * Schema changes of the IM databases, through the greendao MigrationHelper. migrateTables keeps
 * the rows of the given tables; recreateAllTables drops and creates every table through the
 * listener, so their rows are gone.
 */
final class DbMigrationHelper {

    /** Run before and after the next migration. */
    interface UpgradeItem extends MigrationHelper.ProcessListener {
    }

    /** Drops and creates all tables of one database. */
    interface SchemaListener extends MigrationHelper.ReCreateAllTableListener {
    }

    private DbMigrationHelper() {
    }

    /**
     * The items run around the next migrateTables or recreateAllTables call and are then dropped.
     */
    static void addUpgradeItems(List<UpgradeItem> items) {
        MigrationHelper.setProcessListeners(new ArrayList<MigrationHelper.ProcessListener>(items));
    }

    static void recreateAllTables(Database db, SchemaListener listener) {
        MigrationHelper.migrate(db, listener);
    }

    @SafeVarargs
    static void migrateTables(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        MigrationHelper.migrate(db, null, daoClasses);
    }
}
