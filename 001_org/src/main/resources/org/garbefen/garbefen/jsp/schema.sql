-- Tables of the web side (MariaDB / MySQL). Every statement can be run again on a database that
-- already has the tables.

CREATE TABLE IF NOT EXISTS accounts (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(10) NOT NULL,
    canon_name VARCHAR(10) NOT NULL UNIQUE,
    personal_name VARCHAR(100),
    personal_email VARCHAR(200),
    locale VARCHAR(10) NOT NULL DEFAULT 'en_US',
    auth_level INT NOT NULL DEFAULT 0,
    long_lived BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS accounts_active (
    account_id INT NOT NULL PRIMARY KEY,
    state VARCHAR(20) NOT NULL
);

CREATE TABLE IF NOT EXISTS accounts_password_reset (
    account_id INT NOT NULL PRIMARY KEY,
    confirmation_key BIGINT NOT NULL,
    request_date DATETIME NOT NULL
);

CREATE TABLE IF NOT EXISTS products (
    id INT NOT NULL PRIMARY KEY,
    cost DOUBLE,
    duration INT,
    duration_units VARCHAR(10),
    has_tourn BOOLEAN NOT NULL DEFAULT FALSE,
    available BOOLEAN NOT NULL DEFAULT TRUE,
    admins_only BOOLEAN NOT NULL DEFAULT FALSE,
    room_id INT
);

CREATE TABLE IF NOT EXISTS i18n_descriptions (
    source_id INT NOT NULL,
    desc_type VARCHAR(20) NOT NULL,
    locale VARCHAR(10) NOT NULL,
    description TEXT NOT NULL,
    PRIMARY KEY (source_id, desc_type, locale)
);

CREATE TABLE IF NOT EXISTS rooms_members (
    room_id INT NOT NULL,
    account_id INT NOT NULL,
    type VARCHAR(20) NOT NULL,
    PRIMARY KEY (room_id, account_id, type)
);

CREATE TABLE IF NOT EXISTS subscriptions (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    account_id INT NOT NULL,
    start_time BIGINT NOT NULL,
    end_time BIGINT NOT NULL,
    INDEX (account_id)
);

CREATE TABLE IF NOT EXISTS invoices (
    id INT NOT NULL PRIMARY KEY,
    account_id INT NOT NULL,
    product_id INT NOT NULL,
    cost DOUBLE NOT NULL,
    fee DOUBLE NOT NULL,
    payment_method VARCHAR(20) NOT NULL,
    state VARCHAR(20) NOT NULL,
    notes TEXT,
    subscription_id INT NOT NULL,
    duration INT NOT NULL,
    duration_units VARCHAR(10),
    tourn_id INT,
    INDEX (subscription_id)
);

CREATE TABLE IF NOT EXISTS invoices_pay_pal_txn_id (
    pay_pal_id VARCHAR(64) NOT NULL PRIMARY KEY,
    invoice_id INT NOT NULL
);

CREATE TABLE IF NOT EXISTS invoices_transfers (
    transfer_time DATETIME NOT NULL,
    src_account_id INT NOT NULL,
    dest_account_id INT NOT NULL,
    admin_account_id INT NOT NULL,
    notes TEXT
);
