#!/usr/bin/env bash
# Installs (when missing), starts (when not running) and seeds the local Firebird 3 server that the
# tests and the example use, then runs the given command with FIREBIRD_URL, ISC_USER and
# ISC_PASSWORD set. Run as root on Debian: bash scripts/firebird.sh mvn -B test
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -x /usr/sbin/fbguard ] || ! command -v isql-fb >/dev/null; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q firebird3.0-server firebird3.0-utils
fi
escutando() { (exec 3<>/dev/tcp/localhost/3050) 2>/dev/null; }
if ! escutando; then
    mkdir -p /run/firebird3.0 && chown firebird:firebird /run/firebird3.0
    runuser -u firebird -- /usr/sbin/fbguard -daemon -forever
    for i in $(seq 30); do escutando && break; sleep 1; done
fi
set -a; . /etc/firebird/3.0/SYSDBA.password; set +a
banco=/var/lib/firebird/3.0/data/relatorio.fdb
if [ ! -f "$banco" ]; then
    { echo "create database 'localhost:$banco' default character set UTF8;"; cat src/test/resources/seed.sql; } \
        | isql-fb -q -b
fi
export FIREBIRD_URL="jdbc:firebirdsql://localhost:3050/$banco"
exec "$@"
