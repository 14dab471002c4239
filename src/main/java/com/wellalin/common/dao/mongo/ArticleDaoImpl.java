/*
 * Concrete Morphia DAO for Article that adds nothing to the inherited lookups; RecommendExample
 * saves articles through it.
 */
package com.wellalin.common.dao.mongo;

import com.wellalin.common.dao.ArticleDao;
import com.wellalin.common.dao.BaseDaoDefault;
import com.wellalin.common.model.Article;
import com.google.code.morphia.Datastore;

public class ArticleDaoImpl extends BaseDaoDefault<Article, Long> implements ArticleDao {
  public ArticleDaoImpl(Datastore ds) {
    super(ds);
  }
}
