/* Stand-in for the native SQLite bindings a device build ships as libsqliteX: App's static block
 * loads it by name; the databases themselves go through android.database.sqlite. */
int sqliteX_stand_in(void) { return 0; }
