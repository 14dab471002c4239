/*
 * Builds short base-36 strings from a random part, a time part and a per-tick counter. Each public
 * method picks two powers of 36 for the shared synchronized generator. One serializable instance
 * is handed out by getInstance, and readResolve stops deserialization from making a second. The
 * random source, last tick and counter are static, so all callers share them.
 */
package com.wellalin.common.util;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Random;

public class RandomStringGenerator implements Serializable {
    /**
     * default generated serial id.
     */
    private static final long serialVersionUID = -1195340284633912521L;

    private static final RandomStringGenerator INSTANCE = new RandomStringGenerator();

    public final static RandomStringGenerator getInstance() {
        return INSTANCE;
    }
    protected RandomStringGenerator() { }
    private Object readResolve() throws ObjectStreamException {
        return INSTANCE;
    }

    private static int _randomCount = 0;
    private static long _timeValLast = 0L;
    private static Random _random = null;
    public static final long _ticDiff = 2000;

    public String get8ByteRandomString() {
      // 5 random digits, 2 time digits, then the counter "1" on the first call in a tick give 8
      // characters; after 35 calls in one tick the counter takes two digits and the string grows.
      // The time part repeats every 1296 ticks of 2 s, about 43 minutes.
      final long _randomMaxLength = 36L * 36 * 36 * 36 * 36;  // use factor here to adjust randomness
      final long _randomStrMaxLifespanTics = 36L * 36;   // use factor here to adjust time range covered
      // the leading base-36 digit of each part is dropped
      return generateRandomString(_randomMaxLength, _randomStrMaxLifespanTics);
    }

    public String get9ByteRandomString() {
        final long _randomMaxLength = 36L * 36 * 36 * 36 * 36 * 36;
        final long _randomStrMaxLifespanTics = 36L * 36;
        return generateRandomString(_randomMaxLength, _randomStrMaxLifespanTics);
    }

    public String get10ByteRandomString() {
        final long _randomMaxLength = 36L * 36 * 36 * 36 * 36 * 36;
        final long _randomStrMaxLifespanTics = 36L * 36 * 36;
        return generateRandomString(_randomMaxLength, _randomStrMaxLifespanTics);
    }

    public String get16ByteRandomString() {
        final long _randomMaxLength = 36L * 36 * 36 * 36 * 36 * 36 * 36 * 36 * 36; 
        final long _randomStrMaxLifespanTics = 36L * 36 * 36 * 36 * 36 * 36; 

        return generateRandomString(_randomMaxLength, _randomStrMaxLifespanTics);
      }

    public String get20ByteRandomString() {
        final long _randomMaxLength = 36L * 36 * 36 * 36 * 36 * 36 * 36 * 36 * 36 * 36; 
        final long _randomStrMaxLifespanTics = 36L * 36 * 36 * 36 * 36 * 36 * 36 * 36 * 36; 

        return generateRandomString(_randomMaxLength, _randomStrMaxLifespanTics);
      }

    /**
     * Class-level locking guards the static random, last tick and counter together.
     */
    private static synchronized String generateRandomString(long _randomMaxLength, long _randomStrMaxLifespanTics) {
        // Thread safe
        if (_random == null) {
            _random = new SecureRandom(); 
        }
        
        StringBuffer _randomStr = new StringBuffer();

        // new random part
        long randomValue = _random.nextLong();

        if( randomValue < 0 ) {
            randomValue = -randomValue; 
        } 

        randomValue = randomValue%_randomMaxLength;
        randomValue = randomValue + _randomMaxLength;
        // Adding the modulus puts the value in [M, 2M), written as '1' plus as many digits as M
        // has zeros, so dropping the '1' keeps leading zeros: 0 with M=36^5 becomes "100000", then
        // "00000".
        _randomStr.append(Long.toString(randomValue, 36).substring(1));

        // time part
        long _timeVal = System.currentTimeMillis()/_ticDiff;
        _timeVal = _timeVal%_randomStrMaxLifespanTics;
        _timeVal = _timeVal + _randomStrMaxLifespanTics;
        _randomStr.append(Long.toString(_timeVal, 36).substring(1));

        // counter 
        if(_timeVal!=_timeValLast) {
            _timeValLast = _timeVal;
            _randomCount = 0;
        }
        _randomStr.append(Long.toString(++_randomCount, 36));
        return _randomStr.toString();
    }
}
