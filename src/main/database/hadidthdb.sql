-- Sample data for the app's asset database (assets/databases/hadidthdb), built by the Maven build
-- with sqlite3. The schema is the one HadithReaderDbHelper reads; the rows are placeholders written
-- for testing, not the collection's real text. Texts keep literal \n, which the adapters turn into
-- line breaks.
CREATE TABLE settings (
    _id INTEGER PRIMARY KEY,
    font_type INTEGER,
    font_size INTEGER,
    font_color INTEGER,
    background_design INTEGER,
    last_read_collection_id INTEGER,
    last_read_book_id INTEGER,
    last_read_book_name TEXT,
    last_read_start_hadith_id INTEGER,
    last_read_total_hadith_number INTEGER
);
CREATE TABLE collection (
    _id INTEGER PRIMARY KEY,
    collection_name TEXT
);
CREATE TABLE book (
    _id INTEGER PRIMARY KEY,
    collection_id INTEGER,
    book_name TEXT,
    book_name_short TEXT,
    book_reference INTEGER,
    hadith_count INTEGER
);
CREATE TABLE hadidth (
    _id INTEGER PRIMARY KEY,
    collection_id INTEGER,
    book_id INTEGER,
    hadith_number INTEGER,
    book_reference TEXT,
    reference TEXT,
    narrated TEXT,
    hadith_details TEXT
);

-- Arial, medium size, green text, yellow background; nothing read yet.
INSERT INTO settings VALUES (1, 1, 2, 2, 3, 0, 0, '', 0, 0);

INSERT INTO collection VALUES (6, 'Sunan Abu Dawood');

INSERT INTO book VALUES (1, 6, 'Purification (Kitab Al-Taharah)', 'Purification', 1, 23);
INSERT INTO book VALUES (2, 6, 'Prayer (Kitab Al-Salat)', 'Prayer', 2, 3);
INSERT INTO book VALUES (3, 6, 'Introduction', 'Introduction', 0, 2);

INSERT INTO hadidth VALUES (1, 6, 3, 1, 'Introduction, Hadith 1', 'Sample 1', 'Abdullah ibn Umar',
    'Sample text: seek knowledge and share it with others.');
INSERT INTO hadidth VALUES (2, 6, 3, 2, 'Introduction, Hadith 2', 'Sample 2', 'Aisha',
    'Sample text: the best deeds are the steady ones,\neven if they are small.');

WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 23)
INSERT INTO hadidth
SELECT i + 2, 6, 1, i, 'Book 1, Hadith ' || i, 'Sample ' || (i + 2), 'Abu Hurairah',
    'Sample text ' || i || ' of the book of purification.\nWash with clean water.'
FROM n;

INSERT INTO hadidth VALUES (26, 6, 2, 1, 'Book 2, Hadith 1', 'Sample 26', 'Malik ibn al-Huwairith',
    'He said: Pray as you have seen me pray.');
INSERT INTO hadidth VALUES (27, 6, 2, 2, 'Book 2, Hadith 2', 'Sample 27', 'Jabir',
    'The prayer at night is witnessed.\nSo stand for it.');
INSERT INTO hadidth VALUES (28, 6, 2, 3, 'Book 2, Hadith 3', 'Sample 28', 'Ibn Abbas',
    'He prayed two units before dawn by moonlight.');
