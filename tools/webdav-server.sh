#!/usr/bin/env bash
# Starts a WebDAV server on this machine for the app's WebDAV sync (and the sidecar): Debian's
# apache2 with mod_dav, on loopback only, with one basic-auth user. Installs apache2 when it is
# missing; when the server already answers it does nothing more. Prints the server's address.
#   WEBDAV_PORT (8765), WEBDAV_HOME (/tmp/talmetec-webdav), WEBDAV_USER (ledger), WEBDAV_PASS (ledger)
set -euo pipefail
port=${WEBDAV_PORT:-8765}
home=${WEBDAV_HOME:-/tmp/talmetec-webdav}
user=${WEBDAV_USER:-ledger}
pass=${WEBDAV_PASS:-ledger}
url="http://127.0.0.1:$port/dav/"

up() { curl -s -o /dev/null "$url" 2>/dev/null; }
if up; then
    echo "$url"; exit 0
fi
if ! command -v apache2 >/dev/null && [ ! -x /usr/sbin/apache2 ]; then
    apt-get update >&2
    DEBIAN_FRONTEND=noninteractive apt-get install -y apache2 >&2
fi
mods=/usr/lib/apache2/modules
mkdir -p "$home/dav" "$home/lock" "$home/logs"
htpasswd -bc "$home/htpasswd" "$user" "$pass" >/dev/null 2>&1
runuser=$(id -un)
if [ "$(id -u)" = 0 ]; then runuser=www-data; chown -R www-data:www-data "$home/dav" "$home/lock"; fi
cat > "$home/httpd.conf" <<CONF
ServerRoot "$home"
ServerName 127.0.0.1
Listen 127.0.0.1:$port
PidFile "$home/httpd.pid"
ErrorLog "$home/logs/error.log"
User $runuser
Group $(id -gn "$runuser")
LoadModule mpm_event_module $mods/mod_mpm_event.so
LoadModule authz_core_module $mods/mod_authz_core.so
LoadModule authz_user_module $mods/mod_authz_user.so
LoadModule authn_core_module $mods/mod_authn_core.so
LoadModule authn_file_module $mods/mod_authn_file.so
LoadModule auth_basic_module $mods/mod_auth_basic.so
LoadModule alias_module $mods/mod_alias.so
LoadModule dav_module $mods/mod_dav.so
LoadModule dav_fs_module $mods/mod_dav_fs.so
DavLockDB "$home/lock/DavLock"
Alias /dav "$home/dav"
<Directory "$home/dav">
    Dav On
    AuthType Basic
    AuthName "webdav"
    AuthUserFile "$home/htpasswd"
    Require valid-user
</Directory>
CONF
rm -f "$home/httpd.pid"
/usr/sbin/apache2 -f "$home/httpd.conf" -k start
for _ in $(seq 1 100); do
    up && break
    sleep 0.1
done
echo "$url"
