<?xml version="1.0" encoding="UTF-8"?>
<!-- arv: NAME_cadence.xml, the verification plan as nested sections (blocks, registers) of features (fields) with the sequences that check them -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xs="http://www.w3.org/2001/XMLSchema" exclude-result-prefixes="xs">
  <xsl:output method="xml" indent="yes" encoding="UTF-8"/>
  <xsl:template match="/*">
    <plan name="{@name}">
      <xsl:apply-templates select="board | chip | block | section | reg"/>
    </plan>
  </xsl:template>
  <xsl:template match="board | chip | block | section">
    <section name="{@name}" address="{@address}">
      <xsl:apply-templates select="board | chip | block | section | reg"/>
    </section>
  </xsl:template>
  <xsl:template match="reg">
    <section name="{@name}" address="{@address}" reset="{@reset}">
      <description><xsl:value-of select="normalize-space(string-join(doc/text(), ' '))"/></description>
      <xsl:for-each select="if (field) then field else .">
        <feature name="{@name}" bits="{if (self::field) then concat(@msb, ':', @lsb) else concat(xs:integer(@width) - 1, ':0')}"
                 access="{(@sw_access, @reg_sw, 'rw')[1]}" reset="{@reset}">
          <sequence name="arv_reset_seq"/>
          <sequence name="arv_write_read_seq"/>
        </feature>
      </xsl:for-each>
    </section>
  </xsl:template>
</xsl:stylesheet>
