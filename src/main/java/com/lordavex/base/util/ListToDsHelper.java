/*
 * Converts between lists of Maps and Datastore tables. ListToDs builds columns from the first row,
 * in colNames order and only for keys present there, typed by getObjectType. It then copies every
 * row with values normalized by getObjectByType. DsToList2 turns each 1-based Datastore row back
 * into a Map keyed by the upper- or lower-cased column name.
 */
package com.lordavex.base.util;

import com.lordavex.javax.datastore.Datastore;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.sql.Datum;

public class ListToDsHelper {
	
	/**
	 * 把Map列表转换为Datastore
	 * @param srcList 数据
	 * @param colNames 要生成的列名
	 */
	public static Datastore ListToDs(List srcList, String[] colNames) {
		Datastore ds = new Datastore();
		// A null list fails this test; after logging, the row loop throws and is caught, so a
		// Datastore with no columns is returned.
		if (srcList instanceof List) {

			Iterator iterator = srcList.iterator();

			// 第一行作为数据生成结构元素
			if (iterator.hasNext()) {
				Object row = iterator.next();

				if (row instanceof Map) {
					Set keys = ((Map) row).keySet();

					// 把第一行数据作为dataWindow的结构元素
					for (String colName : colNames) {
						for (Object keyObj : keys) {
							if (colName.equals((String) keyObj)) {
								ds.insertColumn(-1, colName,
										getObjectType(((Map) row).get(keyObj)), colName);
								break;
							}
						}
					}
				} else {
					System.out.println("o2 isnt Map ");
				}
			}
		} else {
			System.out.println("o isnt list ");
		}

		int outDsRow = 1;
		try {

			// Every key of every row is written, not only colNames; an exception stops copying but
			// keeps the rows already inserted.
			for (Object row : srcList) { 
				ds.insertRow(outDsRow);
				Set keys = ((Map) row).keySet();
				for (Object keyObj : keys){
					String key= (String)keyObj;
					ds.setObject(outDsRow, key,
							getObjectByType(((Map) row).get(key)));
				}
				outDsRow++;
			}
		} catch (Exception e) {
			System.out.println("List to ds error!!");
			e.printStackTrace();
		}
		return ds;
	}

	public static List DsToList(Datastore ds) {
		return DsToList2(ds, true);
	}

	public static List DsToList2(Datastore ds, boolean isUpper) {
		List dsList = new ArrayList();
		try {
			// A null or empty Datastore gives an empty list; an exception stops the scan and
			// returns the rows mapped so far.
			if (ds == null || ds.rowCount() == 0)
				return dsList;
			for (int row = 1; row <= ds.rowCount(); row++) {
				Map map = new HashMap();
				for (int col = 1; col <= ds.columnCount(); col++) {
					map.put(toUpper(ds.getColumnName(col), isUpper),
							ds.getObject(row, col));
				}
				dsList.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dsList;
	}

	private static String toUpper(String s, boolean bl) {
		return bl ? s.toUpperCase() : s.toLowerCase();
	}

	/**
	 * Any other Number shares Double's column code and an oracle.sql.Datum shares Date's, matching
	 * the values getObjectByType stores for them.
	 */
	private static int getObjectType(Object o) {
		if (o instanceof Integer) {
			return 1;
		} else if (o instanceof Float) {
			return 2;
		} else if (o instanceof Double) {
			return 3;
		} else if (o instanceof String) {
			return 4;
		} else if (o instanceof Number) {
			return 3;
		} else if (o instanceof Date) {
			return 5;
		} else if (OracleTSClass != null && OracleTSClass.isInstance(o)) {
			return 5;
		}

		return 10000;
	}

	/**
	 * Resolves oracle.sql.Datum reflectively and checks that it has dateValue and timestampValue;
	 * any failure, such as a missing driver, leaves null so the Datum tests are skipped.
	 */
	private static final Class OracleTSClass;
	static {
		Class c = null;
		try {
			c = Class.forName("oracle.sql.Datum");
			c.getMethod("dateValue", (Class[]) null);

			c.getMethod("timestampValue", (Class[]) null);
		} catch (Throwable e) {
			c = null;
		}
		OracleTSClass = c;
	}

	private static int getObjectTypeBase(Object o) {
		if (o instanceof Integer) {
			return 1;
		} else if (o instanceof Float) {
			return 2;
		} else if (o instanceof Double) {
			return 3;
		} else if (o instanceof String) {
			return 4;
		} else if (o instanceof Number) {
			// special for oracle number, include bigdecimal
			return 6;
		} else if (o instanceof Date) {
			return 5;
		} else if (OracleTSClass != null && OracleTSClass.isInstance(o)) {
			// specia for oracle timestamps
			return 7;
		}
		return 10000;
	}

	private static Object getObjectByType(Object value) {
		Object result;
		// Codes 6 and 7 convert: a BigDecimal 12.50 is stored as Double 12.5, and a Datum becomes
		// its dateValue, with SQLException rethrown unchecked; null and unknown types pass
		// through.
		switch (getObjectTypeBase(value)) {
		case 1:
			result = (Integer) value;
			break;
		case 2:
			result = (Float) value;
			break;
		case 3:
			result = (Double) value;
			break;
		case 4:
			result = (String) value;
			break;
		case 5:
			result = (Date) value;
			break;
		case 6:
			// special for oracle number, include bignumber
			result = (value instanceof BigDecimal) ? ((BigDecimal) value).doubleValue()
					: ((Number) value).doubleValue();
			break;
		case 7:
			try {
				result = ((Datum) value).dateValue();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
			break;
		default:
			result = value;
			break;
		}
		return result;
	}

}
