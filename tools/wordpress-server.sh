#!/usr/bin/env bash
# Starts a WordPress site on this machine for the app's publishing and site calls: Debian's
# wordpress on a private apache2 (mod_php) instance and a private mariadb, both on loopback only.
# Installs the packages when missing, installs the site once (admin user, pretty permalinks so
# /wp-json/ answers) and makes an application password for the app; when the server already
# answers it does nothing more. Prints "<address> <user> <application password>".
#   WP_PORT (8766), WP_HOME (/tmp/talmetec-wordpress), WP_USER (ledger)
set -euo pipefail
port=${WP_PORT:-8766}
home=${WP_HOME:-/tmp/talmetec-wordpress}
user=${WP_USER:-ledger}
url="http://127.0.0.1:$port"
sock="$home/run/mysqld.sock"

db_up() { mariadb-admin --socket="$sock" -uroot ping >/dev/null 2>&1; }
web_up() { curl -s -o /dev/null "$url/wp-json/" 2>/dev/null; }
if [ -s "$home/app-password" ] && [ -x /usr/bin/mariadb-admin ] && db_up && web_up; then
    echo "$url $user $(cat "$home/app-password")"; exit 0
fi
if [ ! -f /usr/share/wordpress/wp-config.php ] || [ ! -x /usr/sbin/mariadbd ] || [ ! -f /usr/lib/apache2/modules/libphp8.2.so ]; then
    apt-get update >&2
    DEBIAN_FRONTEND=noninteractive apt-get install -y wordpress mariadb-server apache2 php libapache2-mod-php php-mysql >&2
fi
mkdir -p "$home/logs" "$home/run"
chown mysql:mysql "$home/run"
chmod 755 "$home"

# The database: a private mariadb on a unix socket, no TCP.
# A socket or pid file left by an earlier run whose server has gone is removed first.
if ! db_up; then
    rm -f "$sock" "$home/run/mysqld.pid"
    if [ ! -d "$home/db/mysql" ]; then
        mkdir -p "$home/db"; chown mysql:mysql "$home/db"
        mariadb-install-db --user=mysql --datadir="$home/db" --auth-root-authentication-method=socket >"$home/logs/install-db.log" 2>&1
    fi
    /usr/sbin/mariadbd --user=mysql --datadir="$home/db" --socket="$sock" --pid-file="$home/run/mysqld.pid" \
        --skip-networking --log-error="$home/run/mysqld.log" >/dev/null 2>&1 &
    for _ in $(seq 1 300); do db_up && break; sleep 0.1; done
fi
mariadb --socket="$sock" -uroot -e "CREATE DATABASE IF NOT EXISTS wordpress; CREATE USER IF NOT EXISTS 'wp'@'localhost' IDENTIFIED BY 'wp'; GRANT ALL ON wordpress.* TO 'wp'@'localhost';"

# Debian's wordpress reads /etc/wordpress/config-<host>.php.
cat > /etc/wordpress/config-127.0.0.1.php <<PHP
<?php
define('DB_NAME', 'wordpress');
define('DB_USER', 'wp');
define('DB_PASSWORD', 'wp');
define('DB_HOST', 'localhost:$sock');
define('WP_HOME', '$url');
define('WP_SITEURL', '$url');
define('WP_ENVIRONMENT_TYPE', 'local');
define('FS_METHOD', 'direct');
PHP
chown -R www-data:www-data /var/lib/wordpress/wp-content/uploads

# The site itself and the app's application password, once.
if [ ! -s "$home/app-password" ]; then
    HTTP_HOST="127.0.0.1:$port" php -d display_errors=stderr -r '
        $_SERVER["HTTP_HOST"] = getenv("HTTP_HOST");
        define("WP_INSTALLING", true);
        require "/usr/share/wordpress/wp-load.php";
        require_once ABSPATH . "wp-admin/includes/upgrade.php";
        $login = $argv[1];
        if (!is_blog_installed()) wp_install("Ledger site", $login, "ledger@example.com", true, "", wp_generate_password(20));
        update_option("permalink_structure", "/%postname%/");
        $u = get_user_by("login", $login);
        list($pass) = WP_Application_Passwords::create_new_application_password($u->ID, array("name" => "ledger app"));
        file_put_contents($argv[2], $pass);
    ' "$user" "$home/app-password" >"$home/logs/install.log" 2>&1
fi

mods=/usr/lib/apache2/modules
cat > "$home/httpd.conf" <<CONF
ServerRoot "$home"
ServerName 127.0.0.1
Listen 127.0.0.1:$port
PidFile "$home/httpd.pid"
ErrorLog "$home/logs/error.log"
User www-data
Group www-data
LoadModule mpm_prefork_module $mods/mod_mpm_prefork.so
LoadModule authz_core_module $mods/mod_authz_core.so
LoadModule mime_module $mods/mod_mime.so
LoadModule dir_module $mods/mod_dir.so
LoadModule alias_module $mods/mod_alias.so
LoadModule php_module $mods/libphp8.2.so
TypesConfig /etc/mime.types
AddType application/x-httpd-php .php
DocumentRoot /usr/share/wordpress
Alias /wp-content /var/lib/wordpress/wp-content
DirectoryIndex index.php
<Directory /usr/share/wordpress>
    Require all granted
    FallbackResource /index.php
</Directory>
<Directory /var/lib/wordpress/wp-content>
    Require all granted
</Directory>
CONF
if ! web_up; then
    rm -f "$home/httpd.pid"
    /usr/sbin/apache2 -f "$home/httpd.conf" -k start
    for _ in $(seq 1 100); do web_up && break; sleep 0.1; done
fi
echo "$url $user $(cat "$home/app-password")"
