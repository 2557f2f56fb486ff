package com.solviren.persistence;

/**
 * One row of the types table: the class ID, the class name and the table holding its objects.
 */
public class Type {

    private int classId;
    private String className;
    private String tableName;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
