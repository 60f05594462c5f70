/*
 * Part of the vendor server's stand-in (see WordCardServer): the state it keeps in memory.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The state the vendor server's stand-in (WordCardServer) keeps in memory: users, cards, books, plans, recordings. */
final class Data {

    private Data() {
    }

    /** One token's user: the profile getUserInfo shows, the bound cards and "my" word books. */
    static final class User {
        final String userName;
        String nickName = "", sex = "", birthday = "", area = "", grade = "", headImage = "";
        final List<Card> cards = new ArrayList<>();
        final List<Book> books = new ArrayList<>();

        User(String userName) {
            this.userName = userName;
        }
    }

    /** A bound word card and what the server knows of it. */
    static final class Card {
        final String id, devId;
        String name, state = "0";
        User owner;
        /** bookId → word → state ("1" known, "0" not known, "2" key word); a word without state is not studied. */
        final Map<Integer, Map<String, String>> known = new HashMap<>();
        /** "type:planNo" ("1" official / "2" my, "1"/"2") → plan. */
        final Map<String, Plan> plans = new HashMap<>();
        /** my books whose files the card holds as they are now (mybooksyntocard; cleared by any change). */
        final Set<Integer> synced = new HashSet<>();
        final List<Rec> records = new ArrayList<>();

        Card(String id, String devId, String name, User owner) {
            this.id = id;
            this.devId = devId;
            this.name = name;
            this.owner = owner;
        }
    }

    /** A word book: official (from the seed, typeId = its category) or a user's own (owner set). */
    static final class Book {
        final int id;
        final int typeId;
        String name, introduction;
        final List<String> words = new ArrayList<>();
        final User owner;

        Book(int id, int typeId, String name, String introduction, User owner) {
            this.id = id;
            this.typeId = typeId;
            this.name = name;
            this.introduction = introduction;
            this.owner = owner;
        }
    }

    /** A study plan in one slot of a card, as changestudyplan sent it. */
    static final class Plan {
        int bookId;
        String mode, wordNum;
    }

    /** An uploaded recording of a word with its score ("a" when the engine gave none). */
    static final class Rec {
        String type, word, score, url;
        int bookId;
    }
}
