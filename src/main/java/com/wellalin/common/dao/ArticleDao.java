/*
 * Data-access contract for Article entities keyed by Long ids, with no members of its own.
 */
package com.wellalin.common.dao;

import com.wellalin.common.model.Article;

public interface ArticleDao extends BaseDao<Article, Long> {
}
