/*
 * Checks that purchase data was signed with the app's RSA key. verifyPurchase rejects empty input,
 * decodePublicKey turns the Base64 text from buildKeyString into a PublicKey through an X.509
 * spec, and verifySignature runs SHA1withRSA over the data's bytes against the decoded signature.
 * An invalid key spec is logged and rethrown as IOException, a missing algorithm is rethrown as
 * RuntimeException, and signature decoding or verification failures are logged and return false.
 */
package com.dalvaza.applications.chessclock.billing

import android.text.TextUtils
import android.util.Base64
import com.dalvaza.applications.chessclock.util.EventLog
import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

class SignatureVerifier {

    /** Removes all characters that are unused (as in Base64) from an input String.  */
    private fun filterChars(s: String): String {
        // Keeps every character that isAllowedChar accepts and drops the fifteen punctuation marks
        // it lists; for example, "<a>b," becomes "ab".
        var result = ""
        val count = s.length
        for (i in 0..count - 1) {
            val c = s.get(i).toString()
            if (isAllowedChar(c)) {
                result += c
            }
        }
        return result;
    }

    /** Verifies whether the given string has been signed with the current public key  */
    @Throws(IOException::class)
    fun verifyPurchase(signedData: String, signature: String): Boolean {
        val keyString = buildKeyString()
        // TextUtils.isEmpty treats null and zero length alike.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            EventLog.error("Purchase verification failed: missing data")
            return false
        }
        // An invalid key spec surfaces here as IOException, as declared by @Throws.
        val key = decodePublicKey(keyString)
        return verifySignature(key, signedData, signature)
    }

    @Throws(IOException::class)
    private fun decodePublicKey(encodedPublicKey: String): PublicKey {
        try {
            val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
            // RSA is a KeyFactory algorithm every Java platform must provide; if it were missing,
            // the exception is rethrown unchecked.
            val keyFactory = KeyFactory.getInstance("RSA")
            return keyFactory.generatePublic(X509EncodedKeySpec(decodedKey))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidKeySpecException) {
            val msg = "Invalid key specification: $e"
            EventLog.error(msg)
            throw IOException(msg)
        }
    }

    /**
     * Assembles the encoded public key from scrambled fragments, picked in a fixed order.
     */
    private fun buildKeyString(): String {
        // order names each index of route exactly once, and the picking loop below takes fragments
        // in that sequence.
        var order = intArrayOf(9, 7, 13, 6, 0, 3, 4, 15, 1, 12, 2, 5, 11, 14, 10, 8, 16)
        // These starting words are shifted by one place and then overwritten by fragments, so none
        // of them reaches the result.
        var colors = arrayOf("Pierre", "Paul", "Jack", "Marcel", "Hugo", "Hector", "Sam", "Leo",
                "Tiny", "pink", "black", "red", "green", "yellow", "brown",
                "purple", "blue", "orange", "grey", "white")
        // Each literal passes through filterChars, so only characters outside isAllowedChar's list
        // remain in the fragment.
        var route = arrayOf(
                filterChars("<j!X&d|5!5,T.r<"),
                filterChars("<q>A:F?l[V]A;x%A>d<v>S,0?v{O}h.8?Z[E]i|y%p!/&/|6!w,r.i<u>T<H>e[m]4{G}p?Z?o!"),
                filterChars("<1>P:d?O[M]Y;D%x>6<f>6,W?Y{M}3.l?6[/]Q|0%I!G&5|"),
                filterChars("<d>A:M?0[b]P;4%7>E<E>e,b?y{k}R.e?y[W]m|U%Z!p&J|4!8,N.z<7>W<K>/[E]2{/}O?a?p!"),
                filterChars("<d>B:D?M[i]o;+%S>T<5>"),
                filterChars("<n>y:V?O[P]I;b%V>t<m>t,k?8{F}b.R?V[O]E|w%N!4&b|M!w,L.A<p>2<x>V[H]a{K}9?A?P!O[b]z{7}T!"),
                filterChars("<A>p:q?k[f]m;q%J>c<g>j,N?+{g}f.H?s[V]Q|E%"),
                filterChars("<k>q:h?k[i]G;9%"),
                filterChars("<8>e:9?b[O]/;A%Q>O<+>o,w?Q{I}D.A?Q[A]B|"),
                filterChars("<M>I:I?B[I]j;A%N>B<g>"),
                filterChars("<o>a:h?G[P]W;d%K>A<q>h,C?t{M}m.j?Y[d]S|S%4!V&T|K!8,M.q<C>j<Q>/[D]q{q}W?1?3!M[x]q{"),
                filterChars("<w>a:z?K[Z]8;/%l>C<B>7,h?6{P}G.+?w[F]c|d%X!9&s|G!d,g.G<q>f<U>2[/]"),
                filterChars("<m>5:1?1[X]/;u%f>U<c>y,8?W{O}d.W?n[Z]k|p%o!G&4|U!T,H.p<L>G<T>Y[L]r{y}r?Y?"),
                filterChars("<w>0:B?A[Q]E;F%A>A<O>C,A?Q{8}A.M?I[I]B|C%g!K&C|A!Q,E."),
                filterChars("<x>V:m?T[a]Y;e%7>Y<w>q,B?b{k}O.P?X[c]l|3%H!9&"),
                filterChars("<V>G:l?v[f]b;R%o>X<T>n,6?Q{r}m.S?q[3]4|X%9!8&M|6!"),
                filterChars("<r>4:t?Q[h]9;/%O>4<1>0,J?D{R}P.v?2[z]")
        );
        // Moves each word one place left; colors keeps its twenty entries.
        for (i in 0..18) {
            colors[i] = colors[i + 1]
        }
        var result = ""
        // Places fragment order[i] at colors[i], then marks that route entry Done and zeroes
        // order[i]. After the last pick at i = 16, which is route.size - 1, route is replaced by a
        // one-element array.
        for (i in 0..16) {
            colors[i] = route[order[i]]
            route[order[i]] = "Done"
            order[i] = 0
            if (i == route.size - 1) {
                route = arrayOf("")
            }
        }
        // The key text is colors[0] through colors[15] joined in order.
        for (i in 0..15) {
            result += colors[i]
        }
        return result;
    }

    private fun isAllowedChar(s: String): Boolean {
        // Compares the one-character string with each listed mark; any other character is allowed.
        for (x in arrayOf("<", ">", "[", "]", "{", "}", "?", "!", ".", ",", ";", ":", "%", "|", "&")) {
            if (s == x) {
                return false
            }
        }
        return true
    }

    /** Verifies that the signature from the server matches the computed signature  */
    private fun verifySignature(key: PublicKey, signedData: String, signature: String): Boolean {
        val decodedSignature: ByteArray
        try {
            // Uses DEFAULT flags. Malformed Base64 makes decode throw IllegalArgumentException,
            // which is reported as an unverified signature.
            decodedSignature = Base64.decode(signature, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            EventLog.error("Base64 decoding failed: IllegalArgumentException $e")
            return false
        }
        try {
            // Use the SHA1withRSA algorithm to verify the signature
            val algorithm = "SHA1withRSA"
            val sig = Signature.getInstance(algorithm)
            sig.initVerify(key)
            // Kotlin's toByteArray encodes as UTF-8, so the bytes verified are the UTF-8 form of
            // signedData.
            sig.update(signedData.toByteArray())

            if (sig.verify(decodedSignature)) {
                return true
            } else {
                EventLog.error("Signature verification failed")
                return false
            }
        } catch (e: NoSuchAlgorithmException) {
            // A platform without SHA1withRSA leads to an unchecked rethrow. Invalid keys and
            // signature errors are logged and fall through to false.
            throw RuntimeException(e)
        } catch (e: InvalidKeyException) {
            EventLog.error("Invalid key specification: $e")
        } catch (e: SignatureException) {
            EventLog.error("Signature exception: $e")
        }
        return false
    }
}
