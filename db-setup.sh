#!/usr/bin/env bash
# Installs and starts MariaDB, then creates the databases and the user that
# src/main/resources/settings.properties (the bot) and src/test/resources/settings.properties
# (the tests) name. Run as root.
set -e
if ! dpkg -s mariadb-server >/dev/null 2>&1; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
service mariadb start
mariadb <<SQL
CREATE DATABASE IF NOT EXISTS quarenor CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS quarenor_test CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'quarenor'@'localhost' IDENTIFIED BY 'quarenor';
GRANT ALL PRIVILEGES ON quarenor.* TO 'quarenor'@'localhost';
GRANT ALL PRIVILEGES ON quarenor_test.* TO 'quarenor'@'localhost';
SQL
