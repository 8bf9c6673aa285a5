/*
 * A greenDAO entity with the same shape as SearchInfoEntity but a table of its own: one resultTag
 * string per row under a Long key, where a null id lets the database assign one on insert.
 */
package com.telvelin.mp.api.utils.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class SearchOrderEntity {
    @Id
    private Long id;
    private String resultTag;

    public SearchOrderEntity(Long id, String resultTag) {
        this.id = id;
        this.resultTag = resultTag;
    }

    public SearchOrderEntity() {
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
