/*
 * Subclasses use the protected ds; the static server and client are shared by every test in the
 * class.
 */
package com.wellalin.common.dao;

import com.google.code.morphia.Datastore;
import com.google.code.morphia.Morphia;
import com.mongodb.Mongo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * One in-memory MongoDB server on 127.0.0.1 per test class, and an empty database per test.
 */
public abstract class MongoTestSupport {
  private static MongoServer server;
  private static Mongo mongo;
  protected Datastore ds;

  @BeforeClass
  public static void startServer() throws Exception {
    server = new MongoServer(new MemoryBackend());
    // bind() chooses a free port, and the client connects to whatever port it returned.
    mongo = new Mongo("127.0.0.1", server.bind().getPort());
  }

  @AfterClass
  public static void stopServer() {
    // The client is closed before the server it talks to is shut down.
    mongo.close();
    server.shutdown();
  }

  @Before
  public void emptyDatabase() {
    // The database is dropped before a new Datastore is made, so each test starts without
    // documents from earlier tests.
    mongo.dropDatabase("test");
    ds = new Morphia().createDatastore(mongo, "test");
  }
}
