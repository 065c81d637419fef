/*
 * Once Spring has injected the DAO, loads constant rows from the database and merges them into the
 * shared Properties store, grouped by type.
 */
package com.lordavex.commons.properties;

import com.lordavex.commons.orm.ibatis.IbatisDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;

/**
 * 通过iBatis配置常量参数类
 */
public class SetPropertiesByIbatis implements InitializingBean {

	public static final String DB_USER = "var.database";

	private IbatisDao ibatisDao = null;

	/**
	 * 设置注入的Dao对象
	 * 
	 * @param ibatisDao
	 */
	public void setIbatisDao(IbatisDao ibatisDao) {
		this.ibatisDao = ibatisDao;
	}

	public void afterPropertiesSet() throws Exception {
		// Each row is read for constType, constName and constValue. When the query returns no
		// rows, nothing is merged.
		List<Map> list = ibatisDao.queryForList("commons.SetPropertiesByIbatis.selectPoperties");
		if(list.size() > 0) {
			Map propertiesMap = new HashMap();
			for (Map map : list) {
				String type = (String) map.get("constType");
				Map vMap = null;
				Object tmp = propertiesMap.get(type);
				if(null == tmp) {
					vMap = new HashMap();
				} else if(tmp instanceof Map) {
					vMap = (Map) tmp;
				} else {
					continue;
				}
				vMap.put(map.get("constName"), map.get("constValue"));
				// Example: rows (A,x,1) and (A,y,2) build {A={x=1, y=2}}. That map replaces any
				// existing A entry as a whole when merged.
				propertiesMap.put(type, vMap);
			}		
			Properties.putProperties(propertiesMap);
		}
	}
}
