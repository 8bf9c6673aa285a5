/*
 * A greenDAO entity that stores one pathUrl per row, keyed by id; a null id on insert lets the
 * database assign one. The class holds only data, and reads and writes go through the DAO that
 * greenDAO generates from @Entity.
 */
package com.telvelin.mp.api.utils.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class PathUrlEntity {
    @Id
    private Long id;
    private String pathUrl;

    public PathUrlEntity(Long id, String pathUrl) {
        this.id = id;
        this.pathUrl = pathUrl;
    }

    public PathUrlEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPathUrl() {
        return this.pathUrl;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }
}
