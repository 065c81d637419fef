package com.lordavex.commons.orm.ibatis.dialect;

class HSQLDBDialect extends AbstractDialect {
    public HSQLDBDialect() {
    }

    /**
     * HSQLDB(HyperSQL DataBase)
     *
     * select limit 100 20 ..... from .... where  =>
     * select limit 100(offset) 20(count) ..... from ... where ......
     *
     * @param sql
     * @return
     */
    public String getPaginationSQL( String sql , int skipResults, int maxResults ){
        sql = trim(sql);
        sb = new StringBuffer(sql.length()  + 20);
        sb.append("select limit ").append(skipResults).append(" ").append(maxResults).append(" ");
        // Keeps everything after the first "select", matched case-insensitively. A trimmed "SELECT
        // a FROM t" with 100 and 20 gives "select limit 100 20  a FROM t".
        sb.append(sql.substring(sql.toLowerCase().indexOf("select") + 6));
        if (hasDelimiter) {
            sb.append(";");
        }
        return sb.toString();
    }
}
