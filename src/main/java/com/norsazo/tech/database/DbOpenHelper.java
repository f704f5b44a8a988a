package com.norsazo.tech.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norsazo.common.List;
import com.norsazo.common.Map;
import com.norsazo.common.Trace;

/**
 * 内容数据文件操作类
 * 1. 创建表(如存在则修改表结构,自动添加新的列，绝不删除旧列，以保证数据不丢失)
 */
public final class DbOpenHelper extends SQLiteOpenHelper
{
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "digu_db";
	private Context context = null;	
	
	/**
	 * Mutable static column names; createOrAlterTable reads them each time it creates a table, so
	 * changing them affects only tables created afterwards.
	 */
	public static String idColumn   = "id";
	public static String sIdColumn  = "sId";
	
	public DbOpenHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);	
		this.context = context;
	}

	/**
	 * 关闭游标
	 * @param cursor
	 */
	private static void closeCursor(Cursor cursor)
	{
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}
	}
	
	/**
	 * 将SMap中的数据复制到ContentValues中, 并记录各个键名
	 * @param map
	 * @param keysName
	 * @param values
	 */
	protected static void copyToContentValues(Map map,List keysName, ContentValues values)
	{
		// An exception, such as a null map value reaching toString, ends the loop early and is
		// only logged; entries copied before it stay in values and keysName.
		try
		{
			for(int i=0; i<map.size(); i++)			
			{
				Object objKey = map.keys().get(i);
				String key = (objKey==null)?null:objKey.toString();				
				String value;
				value = map.get(key).toString();
				values.put(key, value);
				keysName.add(key);
			}
		}
		catch(Exception ex)
		{
			Trace.writeLog("MyOpenHelper.InvalidFieldToContentValues" + ex.getMessage());
		}
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db)
	{
	}
	@Override
	public final void onUpgrade(SQLiteDatabase db,int arg1,int arg2)
	{
		return;
	}
	
	protected final void deleteDb()
	{
		// Removes the whole database file, not a single table.
		context.deleteDatabase(DATABASE_NAME);
	}
	
	/**
	 * 创建或修改表
	 * @param tableName
	 * @param keys
	 */
	protected final void createOrAlterTable(String tableName, List keys)
	{
		long ticks = System.currentTimeMillis();
        
        try
        {
			if(queryTableExists(tableName))
			{
			    // Each match is removed from oldKeysName, so a key repeated in keys counts as new
			    // the second time; the comparison ignores case, so Name matches an existing name
			    // column.
			    List oldKeysName = getColumnNames(tableName);
				for (int i=0; i<keys.items.size(); i++)
				{
					String oneKey = keys.get(i).toString();
					boolean isNew = true;
					for (int j=0;j<oldKeysName.items.size();j++)
					{
						if (oneKey.toLowerCase().equals(oldKeysName.get(j).toString().toLowerCase()))
						{
							isNew = false;
							oldKeysName.removeAt(j);
							break;
						}
					}
					if (isNew)
					{
						// SQLite cannot add a UNIQUE column, so an added sId is a plain one.
						String sql = "alter table "+ tableName + " add " + oneKey + " text";
						getWritableDatabase().execSQL(sql);
					}
				}
			}
			else
			{
				StringBuffer colInfo = new StringBuffer();			
				for(int i=0; i<keys.items.size(); i++)
				{
					String rec = keys.get(i).toString();
					// Only an exact-case match with sIdColumn gets UNIQUE; e.g. keys [title, sId]
					// yield CREATE TABLE t(id TEXT PRIMARY KEY,title TEXT,sId TEXT UNIQUE);.
					if(rec.equals(sIdColumn))
						colInfo.append(rec+" TEXT UNIQUE");
					else
						colInfo.append(rec+" TEXT");
					if(i < keys.items.size()-1)
					{
						colInfo.append(",");;
					}
				}
				String sql = "CREATE TABLE " + tableName + "(" + idColumn + " TEXT PRIMARY KEY," + colInfo.toString() + ");";
				getWritableDatabase().execSQL(sql);
			}
        }
        catch(Exception ex)
        {
            // Any failure stops the loop, but ALTER statements already run stay applied.
            Trace.writeLog("MyOpenHelper.OpenOrCreateOrAlterTable(" + tableName + ")");
        }

        ticks = System.currentTimeMillis() - ticks;		
	}
			
	protected final boolean tableExists(String tableName)
	{
		return queryTableExists(tableName);
	}
	
	/**
	 * 判断表是否存在 
	 * @param tableName
	 * @return
	 */
	private boolean queryTableExists(String tableName)
	{
		Cursor cursor = null;
		try
		{
			SQLiteDatabase sqlitedatabase = getReadableDatabase();
			String sql = "select * from sqlite_master where type='table' and name=?";
			cursor = sqlitedatabase.rawQuery(sql, new String[] { tableName });
			// moveToFirst is true only when sqlite_master holds a row with that name; any error
			// counts as no table.
			return cursor.moveToFirst();
			
		}
		catch(Exception ex)
		{
			Trace.writeLog("MyOpenHelper.exist()" + ex.getMessage());
			return false;
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}

	}
	
	/**
     * 获取到表的所有列名
     * @param tablename
     * @return
     */
    public final List getColumnNames(String tablename)
    {
        List list = new List();
        Cursor cursor = null;
    	try
        {
            String sql = "pragma table_info(" + tablename + ")";
            

            // An unknown table yields no rows, so the list comes back empty; on an error the names
            // read so far are returned.
            cursor = getReadableDatabase().rawQuery(sql, null);
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {
            	list.add(cursor.getString(cursor.getColumnIndex("name")));
                cursor.moveToNext();
            }
        }
        catch(Exception ex)
        {
            Trace.writeLog("MyOpenHelper.GetColumnsName(" + tablename + ")");
        }
        finally
        {
        	closeCursor(cursor);
        }
    	
        return list;
    }
    	
}
