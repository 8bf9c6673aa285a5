/*
 * A greenDAO entity with the same shape as SearchInfoEntity and SearchOrderEntity in a separate
 * table: one resultTag string per row under a Long key, with a null id assigned by the database on
 * insert.
 */
package com.telvelin.mp.api.utils.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class SearchShopEntity {
    @Id
    private Long id;
    private String resultTag;

    public SearchShopEntity(Long id, String resultTag) {
        this.id = id;
        this.resultTag = resultTag;
    }

    public SearchShopEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getResultTag() {
        return this.resultTag;
    }

    public void setResultTag(String resultTag) {
        this.resultTag = resultTag;
    }
}
