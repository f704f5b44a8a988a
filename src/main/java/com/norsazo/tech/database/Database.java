/*
 * Reads and writes rows of SQLite tables through DbOpenHelper. Before a write, the column names
 * being written are passed to createOrAlterTable. Rows are keyed by the sId column, or by the id
 * column on tables that lack it; selectRecord, queryInto, updateRow and deleteRecord all choose
 * the key column by that same rule. Every select variant ends in queryInto, which builds SQL from
 * an optional filter, order and page and turns each row into a Record. Each method that opens a
 * handle closes it before returning. Most errors are logged through Trace and turned into an
 * empty, null or zero result.
 */
package com.norsazo.tech.database;

import static com.norsazo.tech.database.DbOpenHelper.idColumn;
import static com.norsazo.tech.database.DbOpenHelper.sIdColumn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norsazo.common.Event;
import com.norsazo.common.List;
import com.norsazo.common.Map;
import com.norsazo.common.Trace;

/**
 * 数据库底层支持类
 */
public final class Database {

    /**
     * Source of every database handle and of the table and column lookups. clearAllData closes it
     * and then calls its deleteDb.
     */
    private DbOpenHelper helper;

    /**
     * Created with this database passed to Event; of the two events, only this one is exposed,
     * through getChanged.
     */
    private Event changed;

    private Event failed;

    public Event getChanged()
    {
    	return changed;
    }
    
    public Database(Context context) {
        helper = new DbOpenHelper(context);
        this.changed = new Event(this);
        this.failed = new Event(this);
    }

    /**
     * 选择多条记录 
     */
    public List select(final String tableName) {
        // A page and row count of 0 add no limit clause, so every row comes back.
        return selectAll(tableName, null, null, 0, 0);
    }

    /**
     * 选择满足筛选所有多条记录 
     */
    public List selectFiltered(final String tableName, TextHolder filter) {
        return selectAll(tableName, filter, null, 0, 0);
    }

    /**
     * 选择满足条件且分页的多条数据
     */
    public List selectPage(final String tableName, TextHolder filter, final int page,
            final int rows) {
        // page is 1-based, and a page below 1 means the first page. A rows value of 0 or less
        // returns all matching rows.
        return selectAll(tableName, filter, null, page, rows);
    }

    /**
     * 选择满足排序的所有数据
     */
    public List selectOrdered(final String tableName, TextHolder filter, Order order) {
        return selectAll(tableName, filter, order, 0, 0);
    }

    /**
     * 选出满足条件、排序和分页的数据
     */
    public List selectAll(final String tableName, TextHolder filter, Order order, final int page,
            final int rows) {
        final long time = System.currentTimeMillis();
        // Stays empty when the table name is null, empty or unknown, or when the query fails
        // before any row is read.
        final List result = new List();
        // 转化数据
        queryInto(tableName, filter, order, page, rows, result);
        return result;
    }

    /**
     * 根据Id选出记录 
     * @return Record对象
     */
    public Record selectRecord(final String tableName, String sId) {
        final long time = System.currentTimeMillis();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Record record = null;
        try {
            // A missing table, no matching row and an error all return null.
            if (!helper.tableExists(tableName))
                return record;

            String condition = sIdColumn + "=?";
            // Tables without an sId column are keyed by the id column instead.
            if (!helper.getColumnNames(tableName).contains(sIdColumn))
                condition = idColumn + "=?";

            final String[] whereArgs = {
                sId
            };
            db = helper.getReadableDatabase();
            cursor = db.query(tableName, null, condition, whereArgs, null, null, null); // 查询数据

            // Only the first match is used. Every column, including both key columns, goes into
            // the record's values, and the record id is the sId passed in.
            if (cursor.moveToFirst()) {
                final int fieldCount = cursor.getColumnCount();
                final Map values = new Map();
                for (int index = 0; index < fieldCount; index++)
                    values.put(cursor.getColumnName(index), cursor.getString(index));

                record = new Record(sId, values);
            }
        } catch (final Exception e) {
            Trace.writeLog("db.select(string,String):"
                    + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }
        return record;
    }

    /**
     * 插入记录
     * @param tableName 数据表
     * @param values 字段键值对
     * @return sId 返回插入的Id
     */
    public String insertRecord(final String tableName, final Map values) {
        // Returned as "" when any step throws, because the catch below leaves it unchanged.
        String sId = "";
        SQLiteDatabase db = null;
        try {
            // 如果字段变化，添加列或者创建新表
            List columns = new List();
            ContentValues turned = new ContentValues();
            DbOpenHelper.copyToContentValues(values, columns, turned);
            // The new id is also kept as sId, so the row is found like the rows saveRecord stores.
            columns.add(sIdColumn);
            // The table must hold every written column before the insert below, since SQLite
            // rejects an insert naming an unknown column.
            helper.createOrAlterTable(tableName, columns);

            // 生成Id，计算方法是：(16进制数 + 16进制数 + 16进制数).ToUpper().ToHashCode()
            // 时间 + 随机数 + 随机数
            String id = Long.toHexString(System.currentTimeMillis());
            // The time part is left-padded with zeros to 14 hex digits; for example, an 11-digit
            // millisecond hex value gets 3 leading zeros.
            int padLength = 14 - id.length();
            if (padLength > 0) {
                String inputString = "0000000000";
                String preZero = inputString.substring(0, padLength);
                id = preZero + id;
            }
            // Each random double adds the hex form of its bit pattern.
            id += Long.toHexString(Double.doubleToLongBits(Math.random()));
            id += Long.toHexString(Double.doubleToLongBits(Math.random()));
            // The zero tail guarantees at least 32 characters for the cut below, even if the hex
            // parts are short.
            id += "000000000000000000";
            id = id.substring(0, 32);
            id = id.toUpperCase();
            
            // The key is the decimal text of String.hashCode over the 32 characters, so it may be
            // negative, for example "-1234567".
            sId = id.hashCode() + "";
            // Both key columns get the same value, so a lookup by either column finds the row.
            turned.put(idColumn, sId);
            turned.put(sIdColumn, sId);
            db = helper.getWritableDatabase();
            // The returned sId does not depend on the result of this insert.
            db.insert(tableName, null, turned); // 插入数据
        } catch (final Exception e) {
        } finally {
            if (db != null && db.isOpen())
                db.close();
        }
        return sId;
    }

    /**
     * 更新记录
     */
    public void updateRecord(final String tableName, final String sId, final Map values) {
        // Only updates: nothing is inserted when no row has this key, and the changed-row count is
        // discarded.
        updateRow(tableName, sId, values, false);
    }
    
    /**
     * 保存记录
     */
    public String saveRecord(final String tableName, final String sId, final Map values) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // 如果字段变化，添加列或者创建新表
            List columns = new List();
            ContentValues turned = new ContentValues();
            // sId goes into both the column list and the values, so the table is asked for an sId
            // column and an inserted row carries the key.
            columns.add(sIdColumn);
            turned.put(sIdColumn, sId);
            DbOpenHelper.copyToContentValues(values, columns, turned);
            // Must run before updateRow, which does nothing and returns 0 while the table does not
            // exist.
            helper.createOrAlterTable(tableName, columns);

            // A count of 0 means no row has this key, so the record is inserted instead.
            final int updated = updateRow(tableName, sId, values, false);
            String returnId = null;
            if (updated <= 0) {
                db = helper.getWritableDatabase();
                // After an insert, the returned text is SQLite's rowid rather than the sId. insert
                // returns -1 on failure, which leaves returnId null.
                final long ret = db.insert(tableName, null, turned); // 插入数据
                if (ret >= 0)
                    returnId = String.valueOf(ret);
            } else {
                if (updated > 0) {
                    // After an update, the row's id column is looked up by sId and returned; it is
                    // null when that lookup finds no row.
                    String condition = "select " + idColumn + " from " + tableName + " where "
                            + sIdColumn + "=?";
                    final String[] whereArgs = {
                        sId
                    };
                    db = helper.getWritableDatabase();
                    cursor = db.rawQuery(condition, whereArgs);
                    if (cursor.moveToFirst()) 
                        returnId = cursor.getString(0);
                }
            }
            return returnId;
        } catch (final Exception e) {
            // Failures are logged and the method returns null.
            Trace.writeLog("db.insert(String,String,Map)):"
                    + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }
        return null; 
    }
    
    /**
     * 保存数据：appending 为 true 时调用 saveRecord，否则直接更新
     */
    public void storeRecord(final String tableName, final String sId, final Map values, final boolean appending) {
        // With appending true, updateRow passes the values to saveRecord, which updates or
        // inserts. With false, it only updates an existing row.
        updateRow(tableName, sId, values, appending);
    }

    /**
     * 删除记录 
     */
    public void deleteRecord(final String tableName, final String sId) {
        SQLiteDatabase db = null;
        try {
            String sql = "delete from " + tableName + " where " + idColumn + "=?";
            // The key is sId where the table has it, as in selectRecord: saveRecord stores it
            // there only, insertRecord in both columns.
            if (helper.getColumnNames(tableName).contains(sIdColumn))
                sql = "delete from " + tableName + " where " + sIdColumn + "=?";
            db = helper.getWritableDatabase();
            db.execSQL(sql, new String[] {
                sId
            });
        } catch (final Exception e) {
            Trace.writeLog("db.Delete " + tableName + ", "
                    + sId);
        }
        // Reached after both success and a logged failure, so the handle is closed either way.
        if (db != null)
            db.close();
        // This log line is written whether or not the delete succeeded.
        Trace.writeLog("delete:" + tableName + " sId:"
                + sId);
    }

    /**
     * 清空所有数据
     */
    public void clearAllData() {
        try {
            // The helper is closed before deleteDb runs; a failure in either step is only logged.
            helper.close();
            helper.deleteDb();
        } catch (final Exception e) {
            Trace.writeLog("Error(Database.ClearAllData):"
                    + e.getMessage());
        }
    }

    /**
     * Appends one Record per result row to the caller's list, which lets selectAll and the
     * neighbour lookups share this code.
     */
    private void queryInto(final String tableName, TextHolder filter, Order order, final int page,
            final int rows, final List result) {
        String sql = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            if (tableName == null || tableName.equals("") || !helper.tableExists(tableName))
                return;

            sql = buildSelectSql(tableName, filter, order, page, rows);
            db = helper.getReadableDatabase();
            // selectArgs supplies the filter's value as the single bound argument for the ? that
            // buildSelectSql writes; a null value gives no argument.
            cursor = db.rawQuery(sql, selectArgs(filter)); // 查询数据
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // Tables with an sId column are keyed by it and others by id. The key
                        // column that is not chosen stays in values.
                        final boolean hasColumn = cursor.getColumnIndex(sIdColumn) != -1;
                        String sId = "";
                        Record record = null;
                        final Map values = new Map();
                        final int fieldCount = cursor.getColumnCount();
                        for (int index = 0; index < fieldCount; index++) {
                            final String columnName = cursor.getColumnName(index);
                            // 如果Id还没获取,，hasColumn表示表设有SId，否则Id已有值不等于""，意味已有设值SId
                            // 添加的先后顺序ID是判断的依据，ID设置过了不再设置
                            if (sId.equals("")
                                    && ((hasColumn && columnName.equals(sIdColumn)) || (!hasColumn && columnName
                                            .equals(idColumn))))
                                sId = cursor.getString(index);
                            else
                                values.put(columnName, cursor.getString(index));
                        }
                        record = new Record(sId, values); // 记录对象
                        result.add(record);
                        cursor.moveToNext();
                    }
                } catch (final Exception e) {
                    // A failure during iteration ends the loop, and records already added stay in
                    // result.
                    Trace.writeLog("Database.encapsulateCursor:"
                            + e.getMessage());
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Trace.writeLog("db.select(String, Filter, Order, int,int, long, List),sql expression:"
                    + sql);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }
    }

    /**
     * Counts by fetching every row and reading the cursor size. A missing table or an error gives
     * 0.
     */
    public int countRows(final String tableName) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        int totalCount = 0;
        try {
            if (!helper.tableExists(tableName))
                return totalCount;

            db = helper.getReadableDatabase();
            cursor = db.query(tableName, null, null, null, null, null, null);
            totalCount += cursor.getCount(); // 统计数据条数
        } catch (final Exception e) {
            Trace.writeLog("(Error)Database.SelectCount(" + tableName + "):"
                    + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }
        return totalCount;
    }

    /**
     * sId is parsed as a position in the ordered row list, not as a key. For example, sId "3"
     * returns the key of the record at index 4. An index outside the list is logged and gives "".
     * sId must be numeric text, or toInt throws to the caller.
     */
    public String getNextIdByOrder(final String tableName, Order order, final String sId) {
        final long time = System.currentTimeMillis();

        List records = new List();
        queryInto(tableName, null, order, 0, 0, records);
        final int nextIndex = toInt(sId) + 1;
        final String msg = "GetNextId from " + tableName + "by order";
        return getRecordId(records, nextIndex, "Database.GetNextId");
    }

    /**
     * Mirrors getNextIdByOrder. sId "3" gives the key at index 2, while sId "0" gives index -1,
     * which is logged and returns "".
     */
    public String getPrevIdByOrder(final String tableName, Order order, final String sId) {
        final long time = System.currentTimeMillis();

        List records = new List();
        queryInto(tableName, null, order, 0, 0, records);
        final int prevIndex = toInt(sId) - 1;
        
        String msg = "GetPrevId from " + tableName + "by order";
        return getRecordId(records, prevIndex, "Database.GetPrevId");
    }

    /**
     * Like getNextIdByOrder, but over the filtered rows in whatever order SQLite returns them
     * without an order clause.
     */
    public String getNextIdWithFilter(final String tableName, TextHolder filter, final String sId) {
        final long time = System.currentTimeMillis();

        List records = new List();
        queryInto(tableName, filter, null, 0, 0, records);
        final int nextIndex = toInt(sId) + 1;
        
        final String msg = "GetNextId from " + tableName + "with filter";
        return getRecordId(records, nextIndex, "Database.GetNextId");
    }

    /**
     * Filtered counterpart of getPrevIdByOrder; the index is the parsed sId minus 1.
     */
    public String getPrevIdWithFilter(final String tableName, TextHolder filter, final String sId) {
        final long time = System.currentTimeMillis();

        List records = new List();
        queryInto(tableName, filter, null, 0, 0, records);
        final int prevIndex = toInt(sId) - 1;
        
        final String msg = "GetPrevId from " + tableName + "with filter";
        return getRecordId(records, prevIndex, "Database.GetPrevId");
    }

    /**
     * Any failure, such as an index out of range, is logged under source and yields "".
     */
    private static String getRecordId(List records, final int index, final String source)
    {
    	String id = "";
        try {
            id = ((Record) records.get(index)).getId();
        } catch (final Exception e) {
            Trace.logException(source, e);
        } finally {
        	final long time = System.currentTimeMillis();
        }
        return id;
    }
    
    /**
     * Integer.valueOf throws NumberFormatException for null or non-numeric text, and the neighbour
     * lookups call this outside their try blocks.
     */
    private int toInt(String s)
    {
    	return Integer.valueOf(s);
    }
    /**
     * 更新或插入一行记录。
     */
    private int updateRow(final String tableName, final String sId, final Map values,
            boolean appending) {
        int updateCount = 0;
        // Returns 0 without writing when the table is missing, in appending mode as well.
        if (!helper.tableExists(tableName))
            return updateCount;

        List columns = new List();
        ContentValues turned = new ContentValues();
        DbOpenHelper.copyToContentValues(values, columns, turned);
        // Appending delegates to saveRecord, which calls back here with appending false, so the
        // recursion stops after one level. The count returned for this branch stays 0.
        if (appending) {
            saveRecord(tableName, sId, values);
        } else {
            // 确定条件：Id or sId
            String condition = "";
            String idName = sIdColumn;
            // indexOf + 1 == 0 holds only when indexOf is -1, that is, when the table has no sId
            // column, so the id column is matched instead.
            if (helper.getColumnNames(tableName).indexOf(idName) + 1 == 0 ? true : false)
                idName = idColumn;
            condition = idName + "=?";
            final String[] whereArgs = {
                sId
            };

            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                // update returns the number of rows changed, or 0 when no row has this key.
                // saveRecord relies on that 0 to decide to insert.
                updateCount = db.update(tableName, turned, condition, whereArgs);
            } catch (final Exception e) {
                Trace.writeLog("db.updat(String,String,Map,boolean):"
                        + e.getMessage());
            } finally {
                if (db != null && db.isOpen())
                    db.close();
            }
        }
        return updateCount;
    }

    /**
     * A null value is written as the SQL literal null with no placeholder, matching selectArgs
     * passing no argument. Otherwise the bound text is cast to a number for the abs() comparisons.
     */
    private static String operand(final Object value) {
        return value == null ? "null" : "cast(? as numeric)";
    }

    /**
     * Reads the value of whichever filter class matches. LikeFilter, a null filter and any other
     * class give no arguments; LikeFilter's value is written into the SQL text instead.
     */
    private static String[] selectArgs(TextHolder filter) {
        Object value = null;
        if (filter instanceof KeyValuePair)
            value = ((KeyValuePair) filter).value;
        else if (filter instanceof GreaterThanFilter)
            value = ((GreaterThanFilter) filter).value;
        else if (filter instanceof GreaterOrEqualFilter)
            value = ((GreaterOrEqualFilter) filter).value;
        else if (filter instanceof LessThanFilter)
            value = ((LessThanFilter) filter).value;
        else if (filter instanceof LessOrEqualFilter)
            value = ((LessOrEqualFilter) filter).value;
        else if (filter instanceof NotEqualFilter)
            value = ((NotEqualFilter) filter).value;
        else if (filter instanceof CustomFilter)
            value = ((CustomFilter) filter).value;
        return value == null ? new String[0] : new String[] { String.valueOf(value) };
    }

    /**
     * Produces "select <cols> from <table> [where <cond>] [order by <col> ASC|DESC] [limit
     * offset,rows]". For example, with a filter whose getValue() is empty, a GreaterThanFilter on
     * age with value 5, order by name descending, page 2 and 10 rows give "select * from t where
     * abs(age)>cast(? as numeric) order by name DESC limit 10,10".
     */
    private static String buildSelectSql(final String tableName, TextHolder filter, Order order,
            final int page, final int rows) {
        final StringBuilder sqlBuilder = new StringBuilder();
        try {
            // fields
            sqlBuilder.append("select").append(" ");
            if (filter == null) 
            	sqlBuilder.append("*");
            else 
            {
            	// When the filter's getValue() text is neither null nor empty, it becomes the
            	// select list instead of *.
            	if (filter.getValue()==null || filter.getValue().equals(""))
                sqlBuilder.append("*");
            	else
            		sqlBuilder.append(filter.getValue());
            }
            
            sqlBuilder.append(" ");
            sqlBuilder.append("from").append(" ");
            sqlBuilder.append(tableName).append(" ");

            // filter
            if (filter != null) {
                sqlBuilder.append("where").append(" ");
                String option = "";
                if (filter instanceof KeyValuePair) {
                    KeyValuePair keyValueFilter = (KeyValuePair) filter;
                    // Here and in the comparison branches below, the column's absolute value is
                    // compared numerically, so with value 5 the rows holding 5 or -5 both match.
                    option = "abs(" + keyValueFilter.key + ")" + "=" + operand(keyValueFilter.value);
                }
                else if (filter instanceof CustomFilter) {
                    CustomFilter customFilter = (CustomFilter) filter;
                    // The only equality that ignores case; it compares as text against a bound
                    // value rather than numerically.
                    option = customFilter.column + "=? collate nocase";
                }
                else if (filter instanceof LikeFilter) { // 模糊查询
                    // The value is a prefix: "ab" becomes like 'ab%'. Since it is inlined,
                    // selectArgs supplies no argument.
                    LikeFilter likeFilter = (LikeFilter) filter;
                    // 转义单引号，避免破坏 SQL 字符串
                    option = likeFilter.column + " like " + "'"
                            + String.valueOf(likeFilter.value).replace("'", "''") + "%'";
                }
                else if (filter instanceof GreaterThanFilter) {
                    GreaterThanFilter greaterThanFilter = (GreaterThanFilter) filter;
                    option = "abs(" + greaterThanFilter.column + ")" + ">" + operand(greaterThanFilter.value);
                }
                else if (filter instanceof GreaterOrEqualFilter) {
                    GreaterOrEqualFilter greaterOrEqualFilter = (GreaterOrEqualFilter) filter;
                    option = "abs(" + greaterOrEqualFilter.column + ")" + ">=" + operand(greaterOrEqualFilter.value);
                }
                else if (filter instanceof LessThanFilter) {
                    LessThanFilter lessThanFilter = (LessThanFilter) filter;
                    option = "abs(" + lessThanFilter.column + ")" + "<" + operand(lessThanFilter.value);
                }
                else if (filter instanceof LessOrEqualFilter) {
                    LessOrEqualFilter lessOrEqualFilter = (LessOrEqualFilter) filter;
                    option = "abs(" + lessOrEqualFilter.column + ")" + "<=" + operand(lessOrEqualFilter.value);
                }
                else if (filter instanceof NotEqualFilter) {
                    NotEqualFilter notEqualFilter = (NotEqualFilter) filter;
                    option = "abs(" + notEqualFilter.column + ")" + "!=" + operand(notEqualFilter.value);
                }
                else {
                }
                Log.v("filter", option);
                sqlBuilder.append(option).append(" ");
            }

            // order
            if (order != null) {
            	sqlBuilder.append("order by").append(" ");
            	sqlBuilder.append(order.column).append(" ");
                if(order.descending)
                	sqlBuilder.append("DESC");
                else
                	sqlBuilder.append("ASC");
            }

            // pagination: the page is taken from the filtered and ordered rows
            if (rows > 0) {
                // Pages are 1-based: page 3 with 10 rows gives limit 20,10, and a page of 0 or
                // below reads the first page.
                int pageIndex = page <= 0 ? 1 : page;
                sqlBuilder.append(" ");
                sqlBuilder.append("limit").append(" ");
                sqlBuilder.append((pageIndex - 1) * rows).append(",").append(rows);
            }
        } catch (final Exception e) {
            // The partly built text is still returned after the error is logged.
            Trace.writeLog("Error(Database.getSqlExp):"
                    + e.getMessage() + "\nsql expression:"
                    + sqlBuilder.toString());
        }
        return sqlBuilder.toString();
    }
}
